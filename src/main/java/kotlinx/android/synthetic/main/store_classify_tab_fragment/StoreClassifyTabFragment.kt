package kotlinx.android.synthetic.main.store_classify_tab_fragment

import android.app.Activity
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.common.base.view.UnscrollViewPager
import com.garlanex.store.R

/*
 * The views of store_classify_tab_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.indicator: LinearLayout
    get() = findViewById(R.id.indicator)

val Fragment.indicator: LinearLayout
    get() = requireView().findViewById(R.id.indicator)

val Activity.viewPager: UnscrollViewPager
    get() = findViewById(R.id.viewPager)

val Fragment.viewPager: UnscrollViewPager
    get() = requireView().findViewById(R.id.viewPager)
