/*
 * Hosts the works screen: a row of tabs above a pager holding one WorkListFragment per project
 * type. The video type is added only when VideoExportConfig.isSupported() is true, and its tab
 * view is otherwise hidden. Tapping a tab moves the pager using the index stored in the tab's tag,
 * and each page change re-highlights the matching tab. The root view is inflated once and reused
 * by later onCreateView calls, and tab activity is reported to Analytics.
 */
package com.garlanex.app.store.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.video.export.VideoExportConfig;
import com.garlanex.app.view.createproject.view.MakaViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WorkListFragment";

    /**
     * These strings are passed to WorkListFragment.newInstance and compared against in
     * WorksDialogFragment's analytics labels.
     */
    public static final String TYPE_ALL = "all";      //全部
    public static final String TYPE_MAKA = "maka";    //H5
    public static final String TYPE_POSTER = "poster"; //海报
    public static final String TYPE_VIDEO = "video";  //视频

    /**
     * These indices must match both the order of typeList and the order of the tab layout's
     * children.
     */
    private static final int TAB_INDEX_ALL = 0;
    private static final int TAB_INDEX_MAKA = 1;
    private static final int TAB_INDEX_POSTER = 2;

    private View rootView;

    private ViewGroup tabLayout;
    private MakaViewPager viewPager;
    private List<String> typeList;

    public static WorksFragment newInstance() {
        WorksFragment fragment = new WorksFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Sent each time the pager hosting this fragment reports it as visible to the user.
            Analytics.onSimpleEvent("NEW_BAR_PROJECT_ACTIVE");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initTabs runs only on the first call, and later calls pass the cached view to
        // removeParent before returning it again.
        if(rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_works, null);
            initTabs();
        } else {
            removeParent(rootView);
        }
        return rootView;
    }

    private void initTabs() {
        tabLayout = (ViewGroup) rootView.findViewById(R.id.works_tab_layout);
        for(int i = 0; i < tabLayout.getChildCount(); i++) {
            View view = tabLayout.getChildAt(i);
            view.setOnClickListener(this);
            // Each tab's child index is stored as its tag, which onClick reads back as the page
            // number.
            view.setTag(i);
        }

        boolean isVideoModuleAvailable = VideoExportConfig.isSupported();
        if(!isVideoModuleAvailable) {
            // Only the tab view is hidden, and setupViewPager separately leaves the video page out
            // of typeList.
            rootView.findViewById(R.id.tv_works_video).setVisibility(View.GONE);
        }

        viewPager = (MakaViewPager) rootView.findViewById(R.id.vp_works_pager);
        viewPager.setNoScroll(false);
        setupViewPager();
    }

    private void setupViewPager() {
        typeList = new ArrayList<>();
        typeList.add(TYPE_ALL);
        typeList.add(TYPE_MAKA);
        typeList.add(TYPE_POSTER);

        boolean isVideoModuleAvailable = VideoExportConfig.isSupported();
        if(isVideoModuleAvailable) {
            typeList.add(TYPE_VIDEO);
        }

        WorksPagerAdapter adapter = new WorksPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so with 3 or 4 pages every page is kept alive on both
        // sides of the current one.
        viewPager.setOffscreenPageLimit(typeList.size());
        viewPager.setCurrentItem(0);
        // Called directly because setting the initial item does not go through the listener added
        // below.
        updateTabSelection(TAB_INDEX_ALL);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabSelection(int curIndex) {
        for(int i = 0; i < tabLayout.getChildCount(); i++) {
            // Each tab must be a ViewGroup with its text at child 0 and its indicator at child 1.
            // INVISIBLE keeps the indicator's space for unselected tabs.
            ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(i);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            View indicatorView = viewGroup.getChildAt(1);
            textView.setSelected(curIndex == i);
            indicatorView.setVisibility(curIndex == i ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view whose tag is not an Integer leaves the page unchanged but is still reported
        // below.
        if(tag instanceof Integer) {
            viewPager.setCurrentItem((Integer) tag);
        }
        // Reports the page that is current after the switch, not the tapped view.
        reportTabClick(viewPager.getCurrentItem());
    }

    private void reportTabClick(int curIndex) {
        Map<String, String> maps = new HashMap<>();
        // Index 3, the video page, matches none of these branches, so it sends the event with an
        // empty map.
        if(curIndex == TAB_INDEX_ALL) {
            maps.put("类别", "全部");
        } else if(curIndex == TAB_INDEX_MAKA) {
            maps.put("类别", "H5");
        } else if(curIndex == TAB_INDEX_POSTER) {
            maps.put("类别", "海报");
        }

        Analytics.onEvent("NEW_PROJECT_TAB_ACTIVE", maps);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class WorksPagerAdapter extends FragmentStatePagerAdapter {

        public WorksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes typeList, so page 3 becomes a video list only when video
            // support added that entry.
            String type = typeList.get(position);
            return WorkListFragment.newInstance(type);
        }

        @Override
        public int getCount() {
            return typeList.size();
        }
    }
}
