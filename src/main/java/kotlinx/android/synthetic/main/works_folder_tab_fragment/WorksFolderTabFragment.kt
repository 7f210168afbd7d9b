package kotlinx.android.synthetic.main.works_folder_tab_fragment

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlanex.works.R

/*
 * The views of works_folder_tab_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.tabs: TabLayout
    get() = requireView().findViewById(R.id.tabs)

val Fragment.vp_folders: ViewPager
    get() = requireView().findViewById(R.id.vp_folders)
