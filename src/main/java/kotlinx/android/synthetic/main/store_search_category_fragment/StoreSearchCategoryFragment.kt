package kotlinx.android.synthetic.main.store_search_category_fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import com.common.base.view.UnscrollViewPager
import com.garlanex.store.R
import com.google.android.material.tabs.TabLayout

/*
 * The views of store_search_category_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.tabs: TabLayout
    get() = findViewById(R.id.tabs)

val Fragment.tabs: TabLayout
    get() = requireView().findViewById(R.id.tabs)

val Activity.viewPager: UnscrollViewPager
    get() = findViewById(R.id.viewPager)

val Fragment.viewPager: UnscrollViewPager
    get() = requireView().findViewById(R.id.viewPager)
