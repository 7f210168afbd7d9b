/*
 * Extension properties that find store_home_container_fragment_new_1's views by id in
 * com.garlanex.store.R. Each is offered on an Activity, on a Fragment through requireView(), and
 * on a View, which is searched along with its descendants. Several names and types repeat those in
 * store_home_container_fragment and store_home_fragment, and all of them read the same R class, so
 * the caller's import alone decides which set it uses. No getter caches, and each one throws when
 * the id is absent or the view has another class.
 */
package kotlinx.android.synthetic.main.store_home_container_fragment_new_1

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.common.base.view.UnscrollViewPager
import com.common.core.view.textbanner.TextBanner
import com.garlanex.store.R
import net.lucode.hackware.magicindicator.MagicIndicator

/*
 * The views of store_home_container_fragment_new_1 by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.banner_search: TextBanner
    get() = findViewById(R.id.banner_search)

/**
 * requireView() throws IllegalStateException before onCreateView returns and after onDestroyView,
 * so reads from delayed callbacks can fail once the view is gone.
 */
val Fragment.banner_search: TextBanner
    get() = requireView().findViewById(R.id.banner_search)

val View.banner_search: TextBanner
    get() = findViewById(R.id.banner_search)

val Activity.category: ImageButton
    get() = findViewById(R.id.category)

val Fragment.category: ImageButton
    get() = requireView().findViewById(R.id.category)

val View.category: ImageButton
    get() = findViewById(R.id.category)

val Activity.fl_purchase_vip: FrameLayout
    get() = findViewById(R.id.fl_purchase_vip)

val Fragment.fl_purchase_vip: FrameLayout
    get() = requireView().findViewById(R.id.fl_purchase_vip)

val View.fl_purchase_vip: FrameLayout
    get() = findViewById(R.id.fl_purchase_vip)

/**
 * MagicIndicator comes from an external indicator library. The layout must declare that class for
 * indicator_works, or the getter's cast throws ClassCastException.
 */
val Activity.indicator_works: MagicIndicator
    get() = findViewById(R.id.indicator_works)

val Fragment.indicator_works: MagicIndicator
    get() = requireView().findViewById(R.id.indicator_works)

val View.indicator_works: MagicIndicator
    get() = findViewById(R.id.indicator_works)

val Activity.ll_top_container_bottom_bg: LinearLayout
    get() = findViewById(R.id.ll_top_container_bottom_bg)

val Fragment.ll_top_container_bottom_bg: LinearLayout
    get() = requireView().findViewById(R.id.ll_top_container_bottom_bg)

val View.ll_top_container_bottom_bg: LinearLayout
    get() = findViewById(R.id.ll_top_container_bottom_bg)

val Activity.ll_top_container_bottom_bg_line: LinearLayout
    get() = findViewById(R.id.ll_top_container_bottom_bg_line)

val Fragment.ll_top_container_bottom_bg_line: LinearLayout
    get() = requireView().findViewById(R.id.ll_top_container_bottom_bg_line)

val View.ll_top_container_bottom_bg_line: LinearLayout
    get() = findViewById(R.id.ll_top_container_bottom_bg_line)

val Activity.ll_top_container_line: LinearLayout
    get() = findViewById(R.id.ll_top_container_line)

val Fragment.ll_top_container_line: LinearLayout
    get() = requireView().findViewById(R.id.ll_top_container_line)

val View.ll_top_container_line: LinearLayout
    get() = findViewById(R.id.ll_top_container_line)

/**
 * Here root names a view id, not the fragment's root view. If the inflated layout's top view
 * carries R.id.root, the View form called on that top view returns the same view it was called on.
 */
val Activity.root: ConstraintLayout
    get() = findViewById(R.id.root)

val Fragment.root: ConstraintLayout
    get() = requireView().findViewById(R.id.root)

val View.root: ConstraintLayout
    get() = findViewById(R.id.root)

val Activity.tv_preference: TextView
    get() = findViewById(R.id.tv_preference)

val Fragment.tv_preference: TextView
    get() = requireView().findViewById(R.id.tv_preference)

val View.tv_preference: TextView
    get() = findViewById(R.id.tv_preference)

val Activity.tv_search: TextView
    get() = findViewById(R.id.tv_search)

val Fragment.tv_search: TextView
    get() = requireView().findViewById(R.id.tv_search)

val View.tv_search: TextView
    get() = findViewById(R.id.tv_search)

val Activity.tv_topic: TextView
    get() = findViewById(R.id.tv_topic)

val Fragment.tv_topic: TextView
    get() = requireView().findViewById(R.id.tv_topic)

val View.tv_topic: TextView
    get() = findViewById(R.id.tv_topic)

/**
 * store_home_fragment, store_classify_tab_fragment and store_search_category_fragment declare the
 * same name and type, all resolving R.id.viewPager from the same R class. When two such layouts
 * share a window, the Activity form returns whichever match the depth-first search reaches first.
 */
val Activity.viewPager: UnscrollViewPager
    get() = findViewById(R.id.viewPager)

val Fragment.viewPager: UnscrollViewPager
    get() = requireView().findViewById(R.id.viewPager)

val View.viewPager: UnscrollViewPager
    get() = findViewById(R.id.viewPager)

val Activity.view_padding: View
    get() = findViewById(R.id.view_padding)

val Fragment.view_padding: View
    get() = requireView().findViewById(R.id.view_padding)

/**
 * The View form searches only that view's subtree, while the Activity form searches the whole
 * window.
 */
val View.view_padding: View
    get() = findViewById(R.id.view_padding)
