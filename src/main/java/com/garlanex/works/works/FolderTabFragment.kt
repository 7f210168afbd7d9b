/*
 * Shows one folder's works split into category tabs, with a bold title marking the selected tab.
 * Arguments from newInstance supply the folder and the full folder list. A WorksTabPresenter
 * attached in onCreate is asked for the user config once the view exists. Its showCategories
 * callback builds the pager adapter and binds the tabs to the ViewPager. The presenter lives from
 * onCreate to onDestroy, so it outlives each view the fragment creates.
 */
package com.garlanex.works.works

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.data.search.Category
import com.garlanex.works.R
import com.garlanex.works.domain.repository.RepositoryProvider
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.domain.bean.WorksUserConfig
import com.garlanex.works.tab.WorksTabPresenter
import com.garlanex.works.tab.contract.TabView
import kotlinx.android.synthetic.main.works_folder_tab_fragment.*

class FolderTabFragment : BaseFragment(R.layout.works_folder_tab_fragment, false), TabView {

  companion object Factory {
    private const val ARG_FOLDER = "arg_folder"
    private const val ARG_FOLDERS = "arg_folders"

    /**
     * Wraps the folder list in an ArrayList because putParcelableArrayList requires one.
     */
    fun newInstance(folder: WorkFolder, folders: List<WorkFolder>): FolderTabFragment {
      val args = Bundle()
      args.putParcelable(ARG_FOLDER, folder)
      args.putParcelableArrayList(ARG_FOLDERS, ArrayList(folders))
      val fragment = FolderTabFragment()
      fragment.arguments = args
      return fragment
    }
  }

  private lateinit var folder: WorkFolder
  private lateinit var folders: List<WorkFolder>
  private lateinit var worksPresenter: WorksTabPresenter
  // Null until showCategories runs, and each later call replaces it with a new adapter.
  private var pagerAdapter: FolderPagerAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requireNotNull throws IllegalArgumentException here if the fragment was built without
    // newInstance's arguments.
    folder = requireNotNull(arguments?.getParcelable<WorkFolder>(ARG_FOLDER))
    folders = requireNotNull(arguments?.getParcelableArrayList<WorkFolder>(ARG_FOLDERS))
    worksPresenter = WorksTabPresenter(RepositoryProvider.provideWorksRepository())
    worksPresenter.attachView(this)
  }

  override fun onDestroy() {
    worksPresenter.detach()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Registered before the tabs get custom views, and it only restyles tabs whose custom view
    // already exists.
    tabs.addOnTabSelectedListener(TabStyleListener())
    worksPresenter.loadUserConfig()
  }

  override fun showCategories(categories: List<Category>) {
    pagerAdapter = FolderPagerAdapter(childFragmentManager, folder, categories, folders)
    vp_folders.adapter = pagerAdapter
    tabs.setupWithViewPager(vp_folders)
    // Tab i takes its title from categories[i], so there must be no more tabs than categories, or
    // the lookup throws IndexOutOfBoundsException.
    for (i in 0 until tabs.tabCount) {
      tabs.getTabAt(i)?.let {
        val currentItem = vp_folders.currentItem
        it.setCustomView(com.garlanex.store.R.layout.store_search_category_tab_item)
        it.customView?.let { customView ->
          val title = customView.findViewById<TextView>(com.garlanex.store.R.id.title)
          title.text = categories[i].name
          // Selection styling is set by hand here because a tab selected by setupWithViewPager had
          // no custom view yet, so the listener left it unstyled.
          customView.isSelected = currentItem == i
          if (currentItem == i) {
            title.typeface = Typeface.DEFAULT_BOLD
          } else {
            title.typeface = Typeface.DEFAULT
          }
        }
      }
    }
  }

  override fun onUserConfigLoaded(data: WorksUserConfig) {
  }

  // Switches the title weight between bold and regular as tabs gain and lose selection, and
  // ignores tabs without a custom view.
  private class TabStyleListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
      tab?.customView?.let {
        val title = it.findViewById<TextView>(com.garlanex.store.R.id.title)
        title.typeface = Typeface.DEFAULT
      }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
      tab?.customView?.let {
        val title = it.findViewById<TextView>(com.garlanex.store.R.id.title)
        title.typeface = Typeface.DEFAULT_BOLD
      }
    }
  }
}
